package com.ti.ccstudio.ui;

import com.ti.ccstudio.system.setup.ui.internal.SystemSetupUIPlugin;

import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.swt.graphics.Image;

/**
 * Shared images, looked up by key (e.g. IMG_OBJ_CPU). The image of a key is the file
 * icons/&lt;key in lower case&gt;.png of the plug-in.
 */
public class CCStudioUIImages
{
    /**
     * @param key
     *            image key.
     * @return the image, or null for a null or unknown key
     */
    public static Image getImage( String key )
    {
        ImageDescriptor descriptor = getImageDescriptor( key );
        if( descriptor == null )
        {
            return null;
        }
        ImageRegistry registry = SystemSetupUIPlugin.getDefault().getImageRegistry();
        if( registry.getDescriptor( key ) == null )
        {
            registry.put( key, descriptor );
        }
        return registry.get( key );
    }

    /**
     * @param key
     *            image key.
     * @return the image descriptor, or null for a null or unknown key
     */
    public static ImageDescriptor getImageDescriptor( String key )
    {
        if( key == null )
        {
            return null;
        }
        return ResourceLocator.imageDescriptorFromBundle( SystemSetupUIPlugin.PLUGIN_ID,
                "icons/" + key.toLowerCase( Locale.ROOT ) + ".png" ).orElse( null ); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
