// Stands in for Fabric's io.fabric.sdk.android.services.concurrency.PriorityProvider (Fabric is not
// served): something that reports its Priority (read by the copy Priority.comparePriority).
package unnamed;

public interface PriorityProvider {
    Priority getPriority();
}
