package com.lordedor.office.service.hcell;

import android.content.Intent;

import com.tf.thinkdroid.common.service.CoreConverter;
import com.tf.thinkdroid.common.service.OfficeBaseService;

/** The office service another app binds to for spreadsheets: each bind gets a HclCore. */
public class HclService extends OfficeBaseService {

	@Override
	public CoreConverter getCoreConverter(Intent intent) {
		return new HclCore(this);
	}
}
