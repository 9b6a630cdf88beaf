package input;

/**
 * The TV's report on its input method: whether it is active.
 */
public class ImeEvent {

    /**
     * Fixed at construction. A new event is made for each report.
     */
    private final boolean active;

    public ImeEvent(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
