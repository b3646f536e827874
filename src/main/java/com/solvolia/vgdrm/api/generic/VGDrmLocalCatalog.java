package com.solvolia.vgdrm.api.generic;

/**
 * The catalog of the assets stored on this device.
 */
public interface VGDrmLocalCatalog extends VGDrmCatalog {
}
