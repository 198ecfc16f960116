/*
 * Carries the outcome of an auth step. It holds either a typed payload with success set, or a name
 * and description with success left false. Every field stays mutable through its setter after
 * construction.
 */
package app.auth.session2;

public class AuthResult<T> {
    private T payload;
    private boolean success;
    private String name;
    private String description;

    /**
     * Success is set before the payload, and name and description stay null on this path.
     */
    public AuthResult(T payload) {
        setSuccess(true);
        setPayload(payload);
    }

    /**
     * The payload constructor marks the result successful, while this one leaves success false.
     */
    public AuthResult(String name, String description) {
        setName(name);
        setDescription(description);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public T getPayload() {
        return payload;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }
}
