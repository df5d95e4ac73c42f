/*
 * Empty final class with no members, so it holds no constants or behaviour.
 */
package com.norvitra.aktmvm;

public final class ConstantsHolder {
}
