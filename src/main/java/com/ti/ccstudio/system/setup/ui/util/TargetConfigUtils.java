/*
 * Maps hardware database element descriptions to configuration element types for the Target
 * Configurations view, and maps each type to an image key and a plural display name. Both tables
 * are filled once in static initializers and are only read afterward, so the lookups need no call
 * order beyond class loading. The image methods pass the type through getImageName and hand the
 * resulting key to CCStudioUIImages, while getNamePlural reads the same per-type record directly.
 */
package com.ti.ccstudio.system.setup.ui.util;

import com.ti.ccstudio.system.setup.internal.ConfigElementType;
import com.ti.ccstudio.ui.CCStudioUIImages;

import java.util.HashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/** Utility class for Target Configurations view.
 *
 */
@SuppressWarnings("nls")
public class TargetConfigUtils
{

    /**
     * Per-type display record that pairs the image registry key with the plural label; both fields
     * are set once in the constructor.
     */
    static class ConfigTypeData
    {
        String imageName;
        String namePlural;

        ConfigTypeData(String imageName, String namePlural)
        {
            this.imageName = imageName;
            this.namePlural = namePlural;
        }
    }

    /**
     * Keyed by the exact, case-sensitive description string; any description not put here has no
     * type.
     */
    private static HashMap<String, ConfigElementType> xmlDescriptionToTypeMap;
    static
    {
        xmlDescriptionToTypeMap = new HashMap<String, ConfigElementType>();

        xmlDescriptionToTypeMap.put("connection", ConfigElementType.CONNECTION);
        xmlDescriptionToTypeMap.put("cpu", ConfigElementType.CPU);
        xmlDescriptionToTypeMap.put("board", ConfigElementType.BOARD);
        xmlDescriptionToTypeMap.put("device", ConfigElementType.DEVICE);
        xmlDescriptionToTypeMap.put("router", ConfigElementType.ROUTER);
        xmlDescriptionToTypeMap.put("subpath", ConfigElementType.SUBPATH);

        // Now for the mixed types
        xmlDescriptionToTypeMap.put("bypass", ConfigElementType.BYPASSED_CPU);
        // Bypassed routers have their own key, so the plain bypass key resolves only to
        // BYPASSED_CPU.
        xmlDescriptionToTypeMap.put("bypass_router", ConfigElementType.BYPASSED_ROUTER);
        xmlDescriptionToTypeMap.put("nondebug", ConfigElementType.NON_DEBUG_CPU);
        xmlDescriptionToTypeMap.put("nodriver", ConfigElementType.NO_DRIVER);

        // For the dummy complex system config element at top-level
        xmlDescriptionToTypeMap.put("system", ConfigElementType.SYSTEM);
    }

    /**
     * Holds a record for each of the eleven types put into the description table, so every type
     * returned by getTypeFromDBDescription has an image key and a plural name.
     */
    private static HashMap<ConfigElementType, ConfigTypeData> typeDataMap;
    static
    {
        typeDataMap = new HashMap<ConfigElementType, ConfigTypeData>();

        typeDataMap.put(ConfigElementType.SYSTEM,
                new ConfigTypeData("IMG_OBJ_SYSTEM", "Systems"));
        typeDataMap.put(ConfigElementType.CONNECTION, new ConfigTypeData(
                "IMG_OBJ_CONNECTION", "Connections"));
        typeDataMap.put(ConfigElementType.BOARD,
                new ConfigTypeData("IMG_OBJ_BOARD", "Boards"));
        typeDataMap.put(ConfigElementType.DEVICE,
                new ConfigTypeData("IMG_OBJ_DEVICE", "Devices"));
        typeDataMap.put(ConfigElementType.ROUTER,
                new ConfigTypeData("IMG_OBJ_ROUTER", "Routers"));
        typeDataMap.put(ConfigElementType.SUBPATH,
                new ConfigTypeData("IMG_OBJ_SUBPATH", "Subpaths"));
        typeDataMap
                .put(ConfigElementType.CPU, new ConfigTypeData("IMG_OBJ_CPU", "CPUs"));
        typeDataMap.put(ConfigElementType.NON_DEBUG_CPU, new ConfigTypeData(
                "IMG_OBJ_NONDEBUG_CPU", "Non Debuggable Devices"));
        typeDataMap.put(ConfigElementType.BYPASSED_CPU, new ConfigTypeData(
                "IMG_OBJ_BYPASS", "Bypassed CPUs"));
        typeDataMap.put(ConfigElementType.BYPASSED_ROUTER, new ConfigTypeData(
                "IMG_OBJ_BYPASS_ROUTER", "Bypassed Routers"));
        typeDataMap.put(ConfigElementType.NO_DRIVER, new ConfigTypeData(
                "IMG_OBJ_NODRIVER", "Non Debuggable CPUs"));
    }

    /**
     * @param xmlDescription
     * @return the type that corresponds to this description, that should come from a DB
     */
    public static ConfigElementType getTypeFromDBDescription(String xmlDescription)
    {
        // Returns null for a null or unlisted description, since the map holds no null key.
        return xmlDescriptionToTypeMap.get(xmlDescription);
    }

    /**
     * Yields null both for a null type and for a type that has no record.
     */
    private static String getImageName(ConfigElementType type)
    {
        if (type == null)
        {
            return null;
        }
        ConfigTypeData data = typeDataMap.get(type);
        if (data == null)
        {
            return null;
        }
        return data.imageName;
    }

    public static Image getImage(ConfigElementType type)
    {
        // Whatever getImageName gives, including null, is passed straight to CCStudioUIImages.
        return CCStudioUIImages.getImage(getImageName(type));
    }

    public static ImageDescriptor getImageDescriptor(ConfigElementType type)
    {
        return CCStudioUIImages.getImageDescriptor(getImageName(type));
    }

    /**
     * Uses the same null handling as getImageName; for example, ROUTER yields Routers.
     */
    public static String getNamePlural(ConfigElementType type)
    {
        if (type == null)
        {
            return null;
        }
        ConfigTypeData data = typeDataMap.get(type);
        if (data == null)
        {
            return null;
        }
        return data.namePlural;
    }
}
