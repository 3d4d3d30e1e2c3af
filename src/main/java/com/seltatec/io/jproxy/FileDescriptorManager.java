/*
 * Empty interface with no methods, constants or supertypes of its own.
 */
package com.seltatec.io.jproxy;

public interface FileDescriptorManager
{
}
