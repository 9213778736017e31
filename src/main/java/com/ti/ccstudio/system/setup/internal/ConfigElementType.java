package com.ti.ccstudio.system.setup.internal;

/**
 * Kinds of element in a target configuration.
 */
public enum ConfigElementType
{
    SYSTEM, CONNECTION, BOARD, DEVICE, ROUTER, SUBPATH, CPU, NON_DEBUG_CPU, BYPASSED_CPU, BYPASSED_ROUTER, NO_DRIVER
}
