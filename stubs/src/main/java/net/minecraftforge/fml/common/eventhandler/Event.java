// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.eventhandler.Event: the cancel flag, plain behaviour.
package net.minecraftforge.fml.common.eventhandler;

public class Event {

    private boolean canceled;

    public Event() {
    }

    /** True when this event's class (or a superclass) is marked {@link Cancelable}. */
    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Cancelable.class)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(
                    "Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        }
        canceled = cancel;
    }
}
