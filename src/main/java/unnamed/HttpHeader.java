/*
 * Holds one response header whose name is fixed at construction and whose value is filled in later
 * through setValue.
 */
package unnamed;

/**
 * 联网反馈头数据
 */
final class HttpHeader {
    private String name;
    private String value;

    public HttpHeader(String name) {
        this.name = name;
    }

    protected final void setValue(String value) {
		this.value = value;
    }

    public final String getName() {
		return name;
    }

    public final String getValue() {
		return value;
    }
}
