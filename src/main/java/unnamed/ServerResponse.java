/*
 * The result code and reply text of a community command, both fixed at construction.
 */
package unnamed;

/**
 * 社区命令的结果: code 0 为成功, data 为回复的文本
 */
public final class ServerResponse {
    private int code;
    private String data;

    public ServerResponse(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public final int getCode() {
        return code;
    }

    public final String getData() {
        return data;
    }
}
