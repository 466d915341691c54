// Stands in for kotlinx.coroutines.NotCompleted (internal in kotlinx-coroutines): marks a state
// object of a job that has not completed (the copy ActiveState).
package unnamed

interface NotCompleted
