package com.brasanix.android.service.impl.helper;

import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;

/**
 * The share module reads replies as the forum does: formJsonRS gives "" on success, else the error
 * code.
 */
public class MCShareBaseJsonHelper extends BaseJsonHelper {
}
