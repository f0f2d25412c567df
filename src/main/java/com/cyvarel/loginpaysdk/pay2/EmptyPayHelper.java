/*
 * Declares a package-private class with no fields or methods.
 */
package com.cyvarel.loginpaysdk.pay2;

class EmptyPayHelper {
}
