/*
 * Checks how a hardware database description maps to a ConfigElementType, and which plural name
 * and images go with a type.
 */
package com.ti.ccstudio.system.setup.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ti.ccstudio.system.setup.internal.ConfigElementType;

import org.junit.jupiter.api.Test;

class TargetConfigUtilsTest {
    @Test
    void listedDescriptionHasTypeImageAndPluralName() {
        // The expected results are that "bypass_router" gives BYPASSED_ROUTER with the name
        // "Bypassed Routers" and non-null images.
        ConfigElementType type = TargetConfigUtils.getTypeFromDBDescription("bypass_router");
        assertEquals(ConfigElementType.BYPASSED_ROUTER, type);
        assertEquals("Bypassed Routers", TargetConfigUtils.getNamePlural(type));
        assertNotNull(TargetConfigUtils.getImage(type));
        assertNotNull(TargetConfigUtils.getImageDescriptor(type));
    }

    @Test
    void unlistedDescriptionHasNothing() {
        // CPU is an enum constant, yet the description "CPU" is expected to give no type. Passing
        // that null on must then give null from every lookup.
        ConfigElementType type = TargetConfigUtils.getTypeFromDBDescription("CPU");
        assertNull(type);
        assertNull(TargetConfigUtils.getNamePlural(type));
        assertNull(TargetConfigUtils.getImage(type));
        assertNull(TargetConfigUtils.getImageDescriptor(type));
    }
}
