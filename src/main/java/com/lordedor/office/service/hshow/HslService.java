package com.lordedor.office.service.hshow;

import android.content.Intent;

import com.tf.thinkdroid.common.service.CoreConverter;
import com.tf.thinkdroid.common.service.OfficeBaseService;

/** The office service another app binds to for presentations: each bind gets a HslCore. */
public class HslService extends OfficeBaseService {

	@Override
	public CoreConverter getCoreConverter(Intent intent) {
		return new HslCore(this);
	}
}
