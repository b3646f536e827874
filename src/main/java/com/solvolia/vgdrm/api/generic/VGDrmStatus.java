package com.solvolia.vgdrm.api.generic;

import java.io.Serializable;

/**
 * A status event of the agent: its code and a value that goes with it.
 */
public interface VGDrmStatus extends Serializable {

	int getStatusCode();

	int getStatusValue();
}
