package unnamed;

import java.util.Hashtable;

import main.PointsUploadScreen;

/**
 * 联网命令的状态: 发送命令, 记录进度, 把回复交给页面或游戏
 */
public final class LoadState {
    /**
     * Command types (RequestData.type). The game commands answer the listener with the reply id
     * in brackets: UPLOAD (3), 1001 the best stored score (7), 2005 the ranking (12). Any other
     * command (1 with a page id, 102) loads a community page for the canvas.
     */
    public static final int UPLOAD = 1000;
    public PointsUploadScreen listener;
    /**
     * 1 while a request is under way.
     */
    public int state;
    public int progress;
    /**
     * The groups of the last page loaded, and the last error text of a page command; the canvas
     * picks both up when it draws.
     */
    public Hashtable page[];
    public String message;
    public ScoreRecord record;
    private int command;
    private RequestSender sender;

    public LoadState(AppContext context) {
        sender = new RequestSender(context, this);
    }

    public final void start(int cmd) {
        send(cmd, null);
    }

    public final void send(int cmd, RequestParam params[]) {
        RequestData data = new RequestData();
        data.type = (short) cmd;
        command = cmd;
        sender.start();
        sender.sendRequest(data, params);
    }

    public final void startLoading() {
        state = 1;
        progress = 0;
    }

    // the bar creeps towards 95% until the reply comes
    public final void update() {
        if (state == 1 && progress < 95) {
            progress += 5;
        }
    }

    public final void reset() {
        if (state == 1) {
            sender.pause();
        }
        state = 0;
        progress = 0;
        message = null;
    }

    public final void setData(Hashtable data[]) {
        state = 0;
        progress = 100;
        if (command == 1001) {
            String score = getValue(find(data, "result"), "score");
            if (score.length() > 0) {
                ScoreRecord best = new ScoreRecord();
                best.score = Integer.parseInt(score);
                record = best;
            }
        } else if (replyId(command) == -1) {
            page = data;
        }
    }

    public final void updateView(Hashtable data[]) {
        int reply = replyId(command);
        if (reply != -1 && listener != null) {
            Hashtable result = find(data, "result");
            String code = getValue(result, "code");
            listener.handleResponse(reply, new ServerResponse(code.length() > 0 ? Integer.parseInt(code) : -1, getValue(result, "data")));
        }
    }

    // a transport error: the game gets code -1 at once, a page shows the text
    public final void showText(String text) {
        state = 0;
        progress = 0;
        int reply = replyId(command);
        if (reply != -1) {
            if (listener != null) {
                listener.handleResponse(reply, new ServerResponse(-1, text));
            }
        } else {
            message = text != null ? text : "";
        }
    }

    public static String getValue(Hashtable table, String name) {
        if (table == null || !table.containsKey(name)) {
            return "";
        }
        return (String) table.get(name);
    }

    private static Hashtable find(Hashtable data[], String type) {
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                if (type.equals(data[i].get("type"))) {
                    return data[i];
                }
            }
        }
        return null;
    }

    private static int replyId(int cmd) {
        switch (cmd) {
            case UPLOAD:
                return 3;
            case 1001:
                return 7;
            case 2005:
                return 12;
        }
        return -1;
    }
}
