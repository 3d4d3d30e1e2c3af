/*
 * Builds the records that carry picture bullets in the binary export. createTagContainer makes a
 * 0x1388 root holding a 0x138a container with a ___PPT9 CString and a BinaryTagData record.
 * addTagRecord later finds those two by type and appends to the data record, so it expects a root
 * shaped that way. buildPictureBullets wraps each stored picture in an ImageBulletDataAtom that
 * holds a blip from the writer and two type codes.
 */
package com.tf.show.filter.binary.export;

import com.tf.show.filter.binary.ex.ShowTextAction;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.show.common.image.ImageDataStore;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.filter.binary.record.ImageBulletDataAtom;
import com.tf.show.filter.binary.util.ShowRecordUtils;
import com.seltatec.io.RoBinary;

/**
 * Builds image bullet related data
 */
public final class ImageBulletRecordBuilder {

	/**
	 * @return ___PPT9 tag record
	 */
	public static MContainer createTagContainer() {
		MContainer root = (MContainer) ShowRecordUtils.createRecord(0x1388);
		MContainer ppt9tagContainer = (MContainer) ShowRecordUtils.createRecord(0x138a);
		CString cString = (CString) ShowRecordUtils.createRecord(0xFBA);
		cString.text = "___PPT9";
		// This length matches the seven characters at two bytes each.
		cString.setLength(14L);
		BinaryTagData binData = (BinaryTagData) ShowRecordUtils.createRecord(0x138b);
		ppt9tagContainer.addChild(cString);
		ppt9tagContainer.addChild(binData);
		root.addChild(ppt9tagContainer);

		return root;
	}

	/**
	 * Add a record (e.g. image bullet data container) in ___PPT9 tag
	 * 
	 * @param root root record
	 * @param atom record to add
	 */
	public static void addTagRecord(MContainer root, MRecord atom) {
		// Root must hold a 0x138a child, and that child a 0x138b record, as createTagContainer
		// arranges.
		MContainer ppt9tagContainer = (MContainer) root.findChildByType(0x138a);
		BinaryTagData binTagData = (BinaryTagData) ppt9tagContainer.findChildByType(0x138b);
		binTagData.addChild(atom);
	}

	/**
	 * creates image bullet related data
	 * 
	 * @param imageStore image data storage
	 * @param writer blip writer
	 * @return container of image bullet atoms, or null if there are no images
	 */
	public final MContainer buildPictureBullets(final ImageDataStore imageStore, ShowTextAction writer) {
		if (imageStore == null || imageStore.getCount() == 0) {
			return null;
		}

		MsofbtBlip blip;

		MContainer container = (MContainer) ShowRecordUtils.createRecord(0x07F8);

		// Picture indices run from 1 to getCount inclusive.
		for (int i = 1; i < imageStore.getCount() + 1; ++i) {
			TFPicture p = imageStore.getPicture(i);

			// A null picture is skipped but still uses up its index, so later atoms keep their own
			// index in the header options.
			if (p == null) {
				continue;
			}
			int type = p.type;
			RoBinary binary = p.binary;

			ImageBulletDataAtom imageBulletDataAtom = (ImageBulletDataAtom) ShowRecordUtils.createRecord(0x07F9);
			blip = writer.createBlipRaw(type, binary);

			imageBulletDataAtom._blip = blip;
			// Maps the picture type to the win and mac type codes: for example type 2 gives 3 and
			// 4, and type 1 gives 5 and 5. Unlisted types such as 5 leave both fields as
			// createRecord set them.
			switch (type) {
			case 0:
			case 3:
			case 4:
			case 9:
				imageBulletDataAtom.winType = 6;
				imageBulletDataAtom.macType = 6;
				break;

			case 1:
				imageBulletDataAtom.winType = 5;
				imageBulletDataAtom.macType = 5;
				break;

			case 2:
				imageBulletDataAtom.winType = 3;
				imageBulletDataAtom.macType = 4;
				break;

			case 6:
				imageBulletDataAtom.winType = 7;
				imageBulletDataAtom.macType = 7;
				break;

			case 7:
				imageBulletDataAtom.winType = 2;
				imageBulletDataAtom.macType = 4;
				break;

			case 8:
			case 10:
				imageBulletDataAtom.winType = 3;
				imageBulletDataAtom.macType = 4;
				break;

			default:
				break;
			}

			// The length adds 10 to the blip length, so a 100-byte blip gives 110.
			imageBulletDataAtom.setLength(8 + 2 + blip.getLength());
			// Stores the zero-based picture index above the low four option bits, so picture 3
			// gives (3 - 1) << 4 = 0x20.
			imageBulletDataAtom.getHeader().setOptions((i - 1) << 4);
			container.addChild(imageBulletDataAtom);
		}
		// If every picture was null, this container is returned with no children rather than null.
		return container;
	}
}
