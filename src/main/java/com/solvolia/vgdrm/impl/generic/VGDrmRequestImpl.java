/*
 * Base for requests: the constructor asks native code to create a request of the given source type
 * and keeps the record id it returns. Later native setters take that record id to identify the
 * request.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.download.VGDrmDownloadException;
import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;
import com.solvolia.vgdrm.api.generic.VGDrmRequest;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;

public abstract class VGDrmRequestImpl implements VGDrmRequest
{
    private static final String CLASS_NAME = VGDrmRequestImpl.class.getSimpleName();
    protected long              recordId;

    protected VGDrmRequestImpl(VGDrmSourceType sourceType)
    {
        long[] recordIdArr = new long[1];
        // Native code writes the new record id into the one-element array; a nonzero result
        // throws, so construction never completes without an id.
        int result = natCreateRequest(sourceType.getValue(), recordIdArr);
        if (result != 0)
            throw new VGDrmDownloadException(result, "Failed to create the request");

        recordId = recordIdArr[0];
    }

    public long getRecodId()
    {
        return recordId;
    }

    @Override
    public void setProtectionType(VGDrmProtectionType protectionType)
    {
        // Sends the enum's integer value, keyed by the record id rather than a native object
        // handle.
        natSetProtectionType(recordId, protectionType.getValue());
    }

    // ---------- Native ----------
    protected native int natSetProtectionType(long handle, int VGDrmProtectionTypeValue);

    private native int natCreateRequest(int sourceTypeValue, long[] handle);
}
