package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.ContentTypeOverride;
import com.tf.common.openxml.types.Relationships;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Base class for one package part, holding the folder path under which its name is resolved.
 */
public abstract class PartExporter implements IOPCExportable {
	protected String path;

	public PartExporter(String path) {
		this.path = path;
	}

	/**
	 * Fill xlsxPackage's default content type.
	 * 
	 * @param contentTypes
	 *            the list of content types
	 */
	@Override
	public void fillDefaultContentType(List contentTypes) {
		// no operation
	}

	/**
	 * Fill xlsxPackage's override content type. Pivot cache definition parts
	 * are never added.
	 * 
	 * @param contentTypes
	 *            the list of content types
	 */
	@Override
	public void fillOverrideContentType(List contentTypes) {
		String type = getContentType();
		if (type != null) {
			try {
				// The package part name is absolute, so a leading slash is added to the relative
				// full name, giving "/xl/workbook.xml" for "xl/workbook.xml".
				ContentTypeOverride contentType = new ContentTypeOverride("/"
						+ getFullName().toString(), type);
				// Duplicates are found through ContentTypeOverride equality, so a part exported
				// twice under the same name adds only one override entry.
				if (contentTypes.indexOf(contentType) == -1) {
					String fullName = contentType.partName.toString();
					// Pivot cache definition names are filtered out here even when the subclass
					// returns a content type, so no override entry is ever written for them.
					if(!fullName.startsWith("/xl/pivotTables/pivotCacheDefinition")){
						contentTypes.add(contentType);
					}
				}
			} catch (InvalidContentTypeException e) {
				TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
			} catch (URISyntaxException e) {
				TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
			}
		}
	}

	/**
	 * Export this part.
	 * 
	 * @return whether the export finished
	 */
	public abstract boolean doExport();

	/**
	 * Get content type of this part.
	 * 
	 * @return the content type
	 */
	protected abstract String getContentType();

	/**
	 * This part has no relationships by default.
	 * 
	 * @return null
	 */
	@Override
	public Relationships getRelationships() {
		return null;
	}

	/**
	 * This part has no child parts by default.
	 * 
	 * @return null
	 */
	@Override
	public List getChildren() {
		return null;
	}

	/**
	 * This function returns the full name of a part which includes path and
	 * name such as "xl/workbook.xml".
	 * 
	 * @return the full name for this part
	 */
	@Override
	public URI getFullName() {
		StringBuffer urlBuffer = new StringBuffer();

		// A null path means the part sits at the package root and its full name is just the
		// encoded name.
		if (path != null) {
			urlBuffer.append(path);
			urlBuffer.append('/');
		}

		URI uri = null;
		try {
			// Only the name is URL-encoded; the path is appended as given, so it must already be
			// valid URI text. URLEncoder turns a space into "+", not "%20".
			urlBuffer.append(URLEncoder.encode(getName(), "UTF-8"));
			uri = new URI(urlBuffer.toString());

		} catch (URISyntaxException exc) {
			TFLog.error(TFLog.Category.FILTER, exc.getMessage(), exc);

		} catch (UnsupportedEncodingException exc) {
			TFLog.error(TFLog.Category.FILTER, exc.getMessage(), exc);
		}

		// This returns null when encoding or URI parsing fails, so callers that call toString() on
		// the result will throw.
		return uri;
	}

	/**
	 * Get the full name of this part with the first match of the given
	 * pattern removed.
	 * 
	 * @param relationTarget
	 *            the pattern to remove from the full name
	 * @return the resulting URI or null
	 */
	@Override
	public URI getPathForRelsTarget(final String relationTarget) {
		// With an empty replacement, the first match of relationTarget is removed from the full
		// name.
		return getPathForPivotTableRelsTarget(relationTarget, "");
	}

	/**
	 * Get the full name of this part with the first match of the given
	 * pattern replaced.
	 * 
	 * @param relationTarget
	 *            the pattern to replace in the full name
	 * @param replacement
	 *            the replacement text
	 * @return the resulting URI or null
	 */
	@Override
	public URI getPathForPivotTableRelsTarget(final String relationTarget,final String replacement) {
		// relationTarget is used as a regular expression, so characters such as "." match any
		// character unless they are escaped.
		String pivotTablePath = getFullName().toString().replaceFirst(relationTarget, replacement);

		URI pivotTableUri = null;
		try {
			pivotTableUri = new URI(pivotTablePath);
		} catch (URISyntaxException ex) {
			TFLog.error(TFLog.Category.FILTER, ex.getMessage(), ex);
		}
		return pivotTableUri;
	}
	
	/**
	 * Get the path of this part
	 * 
	 * @return this part's path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @return true
	 */
	@Override
	public boolean isExportable() {
		return true;
	}

	/**
	 * 
	 * @param os
	 *            a writer to write encoding information
	 */
	protected void writeHeader(Writer os) throws IOException {
		// This header declares UTF-8, so the writer passed in must encode in UTF-8.
		os.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n");
	}
}
