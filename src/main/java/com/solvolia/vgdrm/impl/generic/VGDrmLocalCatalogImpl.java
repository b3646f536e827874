/*
 * Keeps a single, lazily created local catalog whose handle comes from a static native call. That
 * shared reference is cleared on shutDown, or when the instance itself is finalized.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmLocalCatalog;

public final class VGDrmLocalCatalogImpl extends VGDrmCatalogImpl implements VGDrmLocalCatalog
{
    private static final String   CLASS_NAME               = VGDrmLocalCatalogImpl.class.getSimpleName();
    private static VGDrmLocalCatalogImpl instance = null;

    private VGDrmLocalCatalogImpl(long handle)
    {
        super(handle);
    }

    public static VGDrmLocalCatalogImpl getInstance()
    {
        if (instance == null) {
            long handle = natGetLocalAssetCatalog();
            // A zero handle is not cached, so the next call asks native code again.
            if (handle == 0L)
                return null;
            instance = new VGDrmLocalCatalogImpl(handle);
        }
        return instance;
    }
    
    public static void shutDown()
    {
        instance = null;
    }
    
    @Override
    public void finalize()
    {
        // Clears the static slot before the base class destroys the native catalog, so getInstance
        // will not return a destroyed object.
        if (instance == this)
            instance=null;
        super.finalize();
    }
    
    
    // ---------- Native ----------
    private static native long natGetLocalAssetCatalog();
}
