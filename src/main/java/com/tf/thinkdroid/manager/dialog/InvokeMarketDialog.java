/*
 * Tells the user a product was not found and offers to open a market search for it. setProduct
 * stores the product and rebuilds the message from a resource format string. The positive button
 * calls launchMarket, which maps the product to a file extension and starts a chooser for a
 * market: search URI. The negative button adds nothing beyond the dialog's own dismissal. The
 * message survives recreation through the instance-state bundle. setProduct must be called before
 * the positive button can be pressed, because launchMarket reads product.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lordedor.pansy3d.R;

public class InvokeMarketDialog extends AlertDialog implements
		DialogInterface.OnClickListener {
	
	private String product;
	private CharSequence message;
	

	public InvokeMarketDialog(Context context) {
		super(context);
		setTitle(R.string.app_name);
		setMessage(context.getText(R.string.msg_not_found_product));
		setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.buy),
                this);
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.close),
                this);
	
	}
	
	public void setProduct(String product){
		this.product = product;
		String msg = getContext().getString(R.string.msg_not_found_product);
		// Any format specifier in the resource string is filled with the product value.
		msg = String.format(msg, product);
		setMessage(msg);
	}
	
	@Override
	public void setMessage(CharSequence message){
		super.setMessage(message);
		this.message = message;
	}
	
	@Override
	public Bundle onSaveInstanceState() {
		Bundle bundle = super.onSaveInstanceState();
		// Saved as a CharSequence, so styled text from the constructor's getText call is kept.
		bundle.putCharSequence("message", message);
		return bundle;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		setMessage(savedInstanceState.getCharSequence("message"));
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which){
	    case DialogInterface.BUTTON_POSITIVE:
	    	launchMarket();
	        break;
	    case DialogInterface.BUTTON_NEGATIVE:
	        break;
	    }
	}
	
	private void launchMarket(){
		Context context = this.getContext();
		// This stays empty when product matches none of the three app names, which leaves only the
		// publisher filter in the query.
		String extension = "";
		// The comparisons ignore case, so the product value need not match the resource text's
		// capitalisation.
		if(product.equalsIgnoreCase(context.getString(R.string.app_tfwrite))){
			extension = "docx";
		}else if(product.equalsIgnoreCase(context.getString(R.string.app_tfshow))){
			extension = "pptx";
		}else if(product.equalsIgnoreCase(context.getString(R.string.app_tfcalc))){
			extension = "xlsx";
		}
		Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
		// For example, extension "docx" gives the query "docx pub:" followed by the market_pub
		// string in double quotes.
		marketLaunch.setData(Uri.parse("market://search?q=" + extension + " pub:\""+context.getString(R.string.market_pub)+"\""));
		// createChooser lets the user pick which installed app handles the URI; the second
		// argument is the chooser's title.
		getContext().startActivity(Intent.createChooser(marketLaunch, "Android Market"));
	}

}
