// Part of the stand-in for the ad layer this app names in package `unnamed` (its ad library is
// not in the tree): the marker of a list row that is an ad slot, as AdItem is.
package unnamed;

public interface AdLoadingItem {
}
