/*
 * Empty final class with no fields, methods or constructors declared.
 */
package app.health.card.fragment;

public final class ShareMediaOrdinalMap {

}
