// Stand-in for the Hyphenate chat SDK (plain in-memory chat on this device): its checked exception.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
}
