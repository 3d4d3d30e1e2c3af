/*
 * Picks a text encoding for a document and reports it to a listener. It loads localized charset
 * names and runs charset detection over the document's bytes. If detection is fully confident in a
 * supported charset, it reports that charset at once and shows nothing. Otherwise it opens a
 * dialog with a spinner of the charsets that are both available and localized, with the likely
 * charset first. A preview shows the document's first bytes decoded with the selected charset. OK
 * reports the selected charset and the back key reports a cancel.
 */
package com.tf.thinkdroid.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tf.base.TFLog;
import com.tf.common.i18n.CharsetDetector;
import com.tf.common.i18n.CharsetMatch;
import com.tf.common.util.LocalizedStringTable;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CharsetPickerDialog {
	
	/**
	 * The listener is called before this method returns when the guess is confident; otherwise it
	 * is called later from the dialog's button or key handlers.
	 */
	public static void chooseCharset(final Context context, RoBinary doc,  final CharsetPickerListener listener) {
		
		// Keys are lower-cased charset names so the later lookup ignores case; values are the
		// localized display names.
		Map<String, String> allCharsetsTable = new HashMap<String, String>();
		LocalizedStringTable table = null;
		try {
			table = LocalizedStringTable.getTable("com.tf.common.i18n.resources.Charset", Locale.getDefault(), CharsetPickerDialog.class.getClassLoader());
			for (Enumeration<String> e = table.getKeys(); e.hasMoreElements();) {
				String charsetName = e.nextElement();
				String loclizedName = table.getString(charsetName);
				allCharsetsTable.put(charsetName.toLowerCase(), loclizedName);
			}
		}
		catch (Exception e){
			// A failure leaves the table empty or partly filled, so the dialog lists fewer
			// charsets or none.
			TFLog.log(TFLog.Category.COMMON, "", e);
		}
		
		// If there is a guess, propose that as the default.
		CharsetMatch guess = null;
		// An I/O failure leaves guess null, which later makes the platform default charset the
		// preselected item.
		try {
			InputStream stream = doc.createInputStream();
			CharsetDetector detector = new CharsetDetector();
			detector.setInput(stream);
			guess = detector.detect();
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Only confidence 100 skips the dialog; a weaker guess of a supported charset still
		// becomes the spinner's first item.
		if (guess != null && guess.confidence == 100 &&
				Charset.isSupported(guess.charset.getName())) {
			listener.onCharsetSelected(guess.charset.getName());
		} else {

			AlertDialog.Builder editDialogBuilder = new AlertDialog.Builder(context);

			// list of selectable charsets
			final Collection<Charset> charsets =
			Charset.availableCharsets().values();
			final ArrayList<CharsetItem> allCharsets = new ArrayList<CharsetItem>();
			{
				CharsetItem defaultCharset = null;
				String defaultCharsetName;
				if (guess == null ||
					!Charset.isSupported(guess.charset.getName())) {
					defaultCharsetName = Charset.defaultCharset().name();
				}
				else {
					defaultCharsetName = guess.charset.getName();
				}
				for (Charset charset : charsets) {
					CharsetItem item = null;
					// Only charsets with a localized name are listed.
					String displayName = allCharsetsTable.get(charset.name().toLowerCase());
					if (displayName != null) {
						item = new CharsetItem();
						item.charsetName = charset.name();
						item.name = displayName;
					}

					if (item == null) {
						continue;
					}

					// The default charset is kept apart from the sorted ones.
					if (charset.name().equalsIgnoreCase(defaultCharsetName)) {
						defaultCharset = item;
					} else {
						allCharsets.add(item);
					}
				}
				// Sorts by localized display name through CharsetItem.compareTo, not by charset
				// name.
				Collections.sort(allCharsets);
				// A default charset without a localized name is never listed, so the list then
				// starts with the sorted items.
				if (defaultCharset != null) {
					// Put the default charset at the top of the list.
					allCharsets.add(0, defaultCharset);
				}
			}

			// container layout of the dialog
			LinearLayout caze = new LinearLayout(context);
			caze.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			caze.setOrientation(LinearLayout.VERTICAL);
			editDialogBuilder.setView(caze);
			
			// spinner for selecting charset
			final Spinner spinner = new Spinner(context);
			spinner.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// The adapter is built on the same list, so a spinner position indexes allCharsets
			// directly in the selection and OK handlers.
			ArrayAdapter<CharsetItem> adapter = new ArrayAdapter<CharsetItem>(context, android.R.layout.simple_spinner_item, allCharsets);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			caze.addView(spinner);
			
			// preview charset
			ScrollView scrollPreview = new ScrollView(context);
			scrollPreview.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					context.getResources().getDimensionPixelSize(2131296320)));
			final TextView preview = new TextView(context);
			preview.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			preview.setPadding(5, 5, 5, 5);
			scrollPreview.addView(preview);
			caze.addView(scrollPreview);
			
			// first bytes of the document for the preview
			final byte[] bytes = doc.copyToBytes2(0, Math.min(200, doc.size()));
			
			// set spinner listener
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
					// Each selection decodes the same captured bytes again with the chosen
					// charset; they are at most the first 200 bytes of the document.
					String text;
					try {
						// Normalize line breaks to LF.
						text = new String(bytes, (allCharsets.get(position)).charsetName).replaceAll("\r\n", "\n").replaceAll("\r", "\n");
						
						// trim the tail of the preview text: the letters and digits it ends with
						int cutTail = 0;
						// The 200-byte cut can fall mid-word, and dropping the final run of
						// letters and digits keeps a partial word out of the preview; for example
						// "abc def" gives cutTail 3 and becomes "abc ".
						for (int i = text.length() - 1; i >= 0 && Character.isLetterOrDigit(text.charAt(i)); i--) {
							cutTail++;
						}
						if (cutTail != 0) {
							text = text.substring(0, text.length() - cutTail);
							
						} else if (text.length() >= 100) {
							// Text that ends in a non-letter loses one character only when it is
							// at least 100 characters long; shorter text such as "hello." stays
							// whole.
							text = text.substring(0, text.length() - 1);
						}
						preview.setText(text);
						
					} catch (UnsupportedEncodingException e) {
						// If the charset cannot decode the bytes, the preview keeps its previous
						// text.
						e.printStackTrace();
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> adapter) {}
			});
			
			// ok button
			editDialogBuilder.setPositiveButton(2131165393, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					// Reports the charset name, not the display name; the positive button's
					// default handling closes the dialog.
					listener.onCharsetSelected(allCharsets.get(spinner.getSelectedItemPosition()).charsetName);
				}
			});
			
			// back key
			editDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean ret = false;
					// The back key's down and up events are both consumed, so the dialog's own
					// back handling never runs; only the up event dismisses the dialog and reports
					// the cancel.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							dialog.dismiss();
							listener.onCancel();
						}
						ret = true;
					}
					return ret;
				}
			});
			editDialogBuilder.setTitle(context.getString(2131165399));
			AlertDialog editFileName = editDialogBuilder.create();
			// A touch outside would otherwise close the dialog without calling the listener, since
			// no cancel listener is set.
			editFileName.setCanceledOnTouchOutside(false);
			editFileName.show();
		}
	}
	

	/**
	 * The class is used only through the static chooseCharset.
	 */
	private CharsetPickerDialog() {
	}
}
