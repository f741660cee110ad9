/*
 * Shows the renewal products as a grid of text cells and passes focus and clicks to one listener.
 * setProducts swaps in the list and the currency and refreshes the adapter. Each cell then shows
 * the product name and, on a second line, its price in that currency. A click reports
 * onItemClicked and then onProductSelected with the product's ids and price, and moving the
 * selection reports onItemFocused. The handlers call the listener without a null check, so
 * setOnAction has to come before any click or selection.
 */
package com.galtevel.obalgltvs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galtevel.obalgltvs.model.ProductInfoNew;

import java.util.ArrayList;
import java.util.List;

/** The renewal products, each with its name and its price in the chosen currency. */
public class RenewGridView extends GridView {
    /**
     * setProducts stores the caller's list by reference without copying it; a null list would make
     * getCount throw.
     */
    private List<ProductInfoNew> products = new ArrayList<>();
    private String currency = "";
    private OnGridActionListener listener;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every cell this adapter makes is a TextView, so a recycled view can be cast and
            // filled again.
            TextView textView = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
            ProductInfoNew product = products.get(position);
            String price = product.priceIn(currency);
            textView.setPadding(24, 24, 24, 24);
            // With EUR chosen and a price of 79.99, the cell reads SUBTV 12 months, a line break,
            // then 79.99 EUR. With no price in that currency, the second line is empty.
            textView.setText(product.produc_name + "\n" + (price == null ? "" : price + " " + currency));
            return textView;
        }
    };

    public interface OnGridActionListener {
        void onItemFocused(int position);

        void onProductSelected(int index, String productId, String planId, String price, String currency);

        void onItemClicked(int position);
    }

    public RenewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductInfoNew product = products.get(position);
                listener.onItemClicked(position);
                // The price is null when the product has none in the chosen currency.
                listener.onProductSelected(position, product.produc_id, product.plan_id, product.priceIn(currency), currency);
            }
        });
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemFocused(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setProducts(List<ProductInfoNew> products, String currency) {
        this.products = products;
        this.currency = currency;
        adapter.notifyDataSetChanged();
    }

    public void setOnAction(OnGridActionListener listener) {
        this.listener = listener;
    }

    /** Takes the focus to the first product. */
    public void getFocus() {
        requestFocus();
        // Selects position 0, the first product in the list, whichever cell was selected before.
        setSelection(0);
    }
}
