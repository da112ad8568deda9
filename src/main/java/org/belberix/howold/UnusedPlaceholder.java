/*
 * Declares an empty package-private class with no fields or methods.
 */
package org.belberix.howold;

class UnusedPlaceholder {
}
