/*
 * Holds the system setup views' shared images as constants, each looked up once when the class is
 * first loaded. The Image fields go through CCStudioUIImages, which puts the descriptor into the
 * plug-in's image registry on first request, so the plug-in must be started by then. The two
 * descriptor fields are only located in the bundle and never registered. A key with no matching
 * icons/<key>.png gives null.
 */
package com.ti.ccstudio.system.setup.ui;

import com.ti.ccstudio.ui.CCStudioUIImages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Images of the system setup views. Created on first use, so it must be first used on the UI
 * thread.
 */
@SuppressWarnings("nls")
public class ImageProvider
{
    /**
     * These images belong to the plug-in's registry and are shared, so users of this class must
     * not dispose them.
     */
    public static final Image IMG_E_FOLDER = CCStudioUIImages.getImage( "IMG_E_FOLDER" );
    public static final Image IMG_E_ERR_FOLDER = CCStudioUIImages.getImage( "IMG_E_ERR_FOLDER" );
    public static final Image IMG_E_SYS_FILE = CCStudioUIImages.getImage( "IMG_E_SYS_FILE" );
    public static final Image IMG_E_ERR_SYS_FILE = CCStudioUIImages.getImage( "IMG_E_ERR_SYS_FILE" );
    public static final Image IMG_E_SYS_FILE_LINK = CCStudioUIImages.getImage( "IMG_E_SYS_FILE_LINK" );
    public static final Image IMG_E_ERR_SYS_FILE_LINK = CCStudioUIImages.getImage( "IMG_E_ERR_SYS_FILE_LINK" );
    public static final Image IMG_E_PROJECT = CCStudioUIImages.getImage( "IMG_E_PROJECT" );
    public static final Image IMG_E_ERR_PROJECT = CCStudioUIImages.getImage( "IMG_E_ERR_PROJECT" );
    public static final Image IMG_E_CPROJECT = CCStudioUIImages.getImage( "IMG_E_CPROJECT" );
    public static final Image IMG_E_ERR_CPROJECT = CCStudioUIImages.getImage( "IMG_E_ERR_CPROJECT" );

    public static final ImageDescriptor IMG_DESC_E_REFRESH = CCStudioUIImages.getImageDescriptor( "IMG_E_REFRESH" );
    public static final ImageDescriptor IMG_DESC_E_LED = CCStudioUIImages.getImageDescriptor( "IMG_E_LED" );
}
