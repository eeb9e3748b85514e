/*
 * Feeds a list view with the palette choices grouped under header rows: the constructor builds a
 * fixed list of pieces, and getView asks each piece to fill a reused row layout. Header pieces add
 * one black text label, while provider pieces add one square swatch per positive colour followed
 * by one per negative colour. The header rows at positions 0 and 2 are reported disabled so they
 * cannot be picked, and findIndexOfClass maps a provider back to its row by its runtime class.
 */
package com.zalrator.colorblind.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrator.colorblind.R;
import com.zalrator.colorblind.colorproviders.DefaultColorProvider;
import com.zalrator.colorblind.colorproviders.EverybodyColorProvider;
import com.zalrator.colorblind.colorproviders.IColorProvider;
import com.zalrator.colorblind.colorproviders.RedGreenSimple1;
import com.zalrator.colorblind.colorproviders.RedGreenSimple4;
import com.zalrator.colorblind.colorproviders.RedGreenSimple5;
import com.zalrator.colorblind.colorproviders.RedGreenSimple7;
import com.zalrator.colorblind.colorproviders.RedGreenSimple8;
import com.zalrator.colorblind.colorproviders.SecondaryColorProvider;
import com.zalrator.colorblind.utils.FontPicker;

import java.util.ArrayList;

public class ColorProviderAdapter extends BaseAdapter {

	/**
	 * Row order is the list order; isEnabled hard-codes positions 0 and 2 as headers, so moving or
	 * inserting pieces means updating that check.
	 */
	ArrayList<IColorProviderPiece> pieces = new ArrayList<IColorProviderPiece>();
	/**
	 * Every piece reads this for resources and for creating child views.
	 */
	Activity context;
	
	/**
	 * Each row type fills the given row itself; getView clears the row before calling buildView.
	 */
	public interface IColorProviderPiece {
		public void buildView(LinearLayout root);
	}
	
	public class ColorProviderPiece implements IColorProviderPiece {
		IColorProvider colorProvider;
		
		public ColorProviderPiece(IColorProvider colorProvider)	{
			this.colorProvider = colorProvider;
		}

		public IColorProvider getColorProvider()	{
			return colorProvider;
		}
		
		public void buildView(LinearLayout root)	{
			final float scale = context.getResources().getDisplayMetrics().density;
			// The swatch side is 35 density-independent pixels converted to pixels, e.g. density
			// 2.0 gives 70 px squares.
			int size = (int) (35.0f * scale);
			
			// Padding is in raw pixels and is not scaled by density.
			root.setPadding(15, 0, 15, 0);
			for (int i = 0; i < colorProvider.getNumPositive(); i++)	{
				View colorView = new View(context);
				colorView.setBackgroundColor(colorProvider.getPositive(i));
				colorView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
				root.addView(colorView);
			}
			
			// Negative swatches follow the positive ones in the same row, so a provider with 3
			// positive and 2 negative colours shows 5 squares.
			for (int i = 0; i < colorProvider.getNumNegative(); i++) {
				View colorView = new View(context);
				colorView.setBackgroundColor(colorProvider.getNegative(i));
				colorView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
				root.addView(colorView);
			}
		}
	}
	
	public class TextPiece implements IColorProviderPiece {
		IColorProvider colorProvider;
		String text;
		
		public TextPiece(String txt)	{
			text = txt;
		}
		
		@Override
		public void buildView(LinearLayout root)	{
			TextView textView = new TextView(context);
			textView.setText(text);
			textView.setTextColor(0xFF000000);
			FontPicker.setFont(context, textView, FontPicker.BODY);
			root.addView(textView);
		}
	}
	
	public ColorProviderAdapter(final Activity c)	{
		super();

		context = c;
		
		// Resulting indices: 0 header, 1 provider, 2 header, 3 to 9 providers.
		pieces.add(new TextPiece("Everybody"));
		pieces.add(new ColorProviderPiece(new EverybodyColorProvider()));
		
		pieces.add(new TextPiece("Red-Green"));
		pieces.add(new ColorProviderPiece(new DefaultColorProvider()));
		pieces.add(new ColorProviderPiece(new SecondaryColorProvider()));
		pieces.add(new ColorProviderPiece(new RedGreenSimple1()));
		pieces.add(new ColorProviderPiece(new RedGreenSimple4()));
		pieces.add(new ColorProviderPiece(new RedGreenSimple5()));
		pieces.add(new ColorProviderPiece(new RedGreenSimple7()));
		pieces.add(new ColorProviderPiece(new RedGreenSimple8()));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(final int position) {
		// Only the two header rows are unselectable; every other index reports enabled.
		return position != 0 && position != 2;
	}
	
	/**
	 * Matches by exact runtime class, not by instance or subclass, and returns the first matching
	 * row, e.g. any RedGreenSimple1 instance gives 5; a null provider or an unlisted class gives
	 * -1.
	 */
	public int findIndexOfClass(IColorProvider provider)	{
		if (provider != null)	{
			for (IColorProviderPiece piece : pieces)	{
				if (piece instanceof ColorProviderPiece)	{
					IColorProvider pieceProvider = ((ColorProviderPiece)piece).getColorProvider();
					
					if (pieceProvider.getClass() == provider.getClass())
						return pieces.indexOf(piece);
				}
			}
		}
		
		return -1;
	}

	@Override
	public int getCount() {
		return pieces.size();
	}

	@Override
	public Object getItem(final int position) {
		return pieces.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View oldView, final ViewGroup parent) {
		final IColorProviderPiece piece = (IColorProviderPiece) getItem(position);

		LinearLayout root;
		if (oldView == null) {
			final LayoutInflater inflater =
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			root = (LinearLayout) inflater.inflate(R.layout.color_provider_item, null);
		} else {
			root = (LinearLayout) oldView;
		}
		
		// A recycled row still holds the previous piece's children, so they are removed before the
		// new piece adds its own.
		root.removeAllViews();
		piece.buildView(root);

		return root;
	}
}
