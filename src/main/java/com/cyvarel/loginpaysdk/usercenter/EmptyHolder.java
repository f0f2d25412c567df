/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cyvarel.loginpaysdk.usercenter;

class EmptyHolder {}
