/*
 * Empty marker interface: it declares no methods for implementers to provide.
 */
package com.obnotro.pure.imlib.msg;

public interface IMessageFactory {
}
