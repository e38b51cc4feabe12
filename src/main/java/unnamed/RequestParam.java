/*
 * One name and value pair attached to a command's request; both are set once and only read.
 */
package unnamed;

/**
 * 请求附加的一个参数
 */
public final class RequestParam {
    private String name;
    private String value;

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }
}
