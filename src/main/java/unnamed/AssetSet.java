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
     * Plays the file (a name such as "menu.mid", read from the jar root), in a loop when loop
     * is set. n is always 1 in the callers; it is not used.
     */
    public void playMusic(String file, boolean loop, int n) {
        if (file == null) {
            return;
        }
        // the same track still playing goes on without a restart
        if (file.equals(currentGroup) && isPlaying()) {
            defaultGroup = loop;
            return;
        }
        unload();
        currentGroup = file;
        defaultGroup = loop;
        try {
            InputStream in = AssetSet.class.getResourceAsStream("/" + file);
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
            player.start();
        } catch (Throwable e) {
            // no sound on this host; the game goes on without music
            unload();
        }
    }

    public void loadGroup(String file, boolean loop, int n) {
        playMusic(file, loop, n);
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
