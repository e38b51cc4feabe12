/*
 * The music player. It plays one MIDI file from the jar root through MMAPI, looping it when
 * asked. Sound is optional: a missing file, a host without MIDI or any player error leaves the
 * game running without music.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class AssetSet {

    /** Current track index (0 menu, 1 level), kept by GameScreen.setMusicTrack. */
    public int mode = 0;
    /** The last file asked for and its loop flag, to replay it after a pause. */
    public String currentGroup;
    public boolean defaultGroup;

    private Player player;

    public AssetSet() {
    }

    /**
     * Loads the file (a name such as "menu.mid", read from the jar root) into a player, ready to
     * start, in a loop when loop is set; it does not start it, so the track GameScreen loads at
     * its start waits for the music prompt. n is always 1 in the callers; it is not used.
     */
    public void playMusic(String file, boolean loop, int n) {
        if (file == null) {
            return;
        }
        // the same track still loaded goes on without a restart
        if (file.equals(currentGroup) && player != null) {
            defaultGroup = loop;
            return;
        }
        unload();
        currentGroup = file;
        defaultGroup = loop;
        InputStream in = null;
        try {
            in = AssetSet.class.getResourceAsStream("/" + file);
            if (in == null) {
                return;
            }
            player = Manager.createPlayer(in, "audio/midi");
            if (player == null) {
                return;
            }
            player.realize();
            player.prefetch();
            player.setLoopCount(loop ? -1 : 1);
        } catch (Throwable e) {
            // no sound on this host; the game goes on without music
            unload();
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    /** Loads the file as playMusic does and starts it. */
    public void loadGroup(String file, boolean loop, int n) {
        playMusic(file, loop, n);
        try {
            if (player != null) {
                player.start();
            }
        } catch (Throwable e) {
            unload();
        }
    }

    /** Stops and closes the player; currentGroup is kept for a later replay. */
    public void unload() {
        if (player == null) {
            return;
        }
        Player p = player;
        player = null;
        try {
            p.stop();
        } catch (Throwable e) {
        }
        try {
            p.close();
        } catch (Throwable e) {
        }
    }

    public void release() {
        unload();
    }

    public boolean isPlaying() {
        try {
            return player != null && player.getState() == Player.STARTED;
        } catch (Throwable e) {
            return false;
        }
    }
}
