package com.lordedor.office.service.hwrite;

import android.content.Intent;

import com.tf.thinkdroid.common.service.CoreConverter;
import com.tf.thinkdroid.common.service.OfficeBaseService;

/** The office service another app binds to for word-processor documents: each bind gets a HwlCore. */
public class HwlService extends OfficeBaseService {

	@Override
	public CoreConverter getCoreConverter(Intent intent) {
		return new HwlCore(this);
	}
}
