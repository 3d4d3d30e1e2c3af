package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.framework.context.UnsupportedFeatures;
import com.tf.common.openxml.exceptions.MissingContentTypeException;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.SheetDocument;
import com.seltatec.io.DocumentSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The root importer of an xlsx package: it reads the package relationships ("_rels/.rels"),
 * finds the workbook part and has the workbook importer read it. It holds what the importers of
 * the package share: the part importer factory and the lists of unsupported features.
 */
public class CVXlsxImporter extends XMLPartImporter {

	protected final SheetDocument book;
	private CVPartImporterFactory factory;
	private final List unsupported = new ArrayList();
	private final List criticalUnsupported = new ArrayList();

	public CVXlsxImporter(SheetDocument book, CachedZipFile zipFile, DocumentSession session) {
		super(null, zipFile, "", session);
		this.book = book;
	}

	protected CVWorkbookImporter createWorkbookImporter(SheetDocument doc, XMLPartImporter importer,
			CachedZipFile zipFile, String workbookUri, DocumentSession session) {
		return new CVWorkbookImporter(doc, importer, zipFile, workbookUri, session);
	}

	/**
	 * Reads the workbook that the package's officeDocument relationship names.
	 *
	 * @throws PartNotFoundException when the package has no workbook
	 */
	@Override
	public boolean doImport() {
		Relationship[] main = rels == null ? null : rels.getByType(XlsxConstants.TYPE_OFFICEDOCUMENT);
		if (main == null) {
			throw new PartNotFoundException("workbook");
		}
		String workbookUri = main[0].resolveTarget(rels).getPath();
		if (!archive.contains(workbookUri)) {
			throw new PartNotFoundException(workbookUri);
		}
		return createWorkbookImporter(book, this, archive, workbookUri, session).doImport();
	}

	/** Every internal target of the relationships must be a part of the package. */
	@Override
	protected void confirmContentType(Relationships rels, List excRelTypes) throws MissingContentTypeException {
		Relationship[] all = rels.getAll();
		for (int i = 0; i < all.length; i++) {
			if (all[i].targetMode == ST_TargetMode.EXTERNAL
					|| (excRelTypes != null && excRelTypes.contains(all[i].type.toString()))) {
				continue;
			}
			String part = all[i].resolveTarget(rels).getPath();
			if (!archive.contains(part)) {
				throw new MissingContentTypeException(part);
			}
		}
	}

	@Override
	protected CVPartImporterFactory getPartImportorFactory() {
		return factory;
	}

	@Override
	protected void setPartImportorFactory(CVPartImporterFactory factory) {
		this.factory = factory;
	}

	@Override
	public void fillUnsupportedList(UnsupportedFeatures feature) {
		if (!unsupported.contains(feature)) {
			unsupported.add(feature);
		}
	}

	@Override
	public void fillCriticalUnsupportedList(UnsupportedFeatures feature) {
		if (!criticalUnsupported.contains(feature)) {
			criticalUnsupported.add(feature);
		}
	}

	/** The features of the file that were read but can't be kept. */
	public List getUnsupportedList() {
		return unsupported;
	}

	/** The features of the file that were not read. */
	public List getCriticalUnsupportedList() {
		return criticalUnsupported;
	}

	@Override
	protected void initTagActions() {
	}

	@Override
	protected TagAction createTagAction(String name) {
		return null;
	}
}
