/*
 * Serializable value object for one store product: its id, display price, type, price in micros,
 * currency code, title, description and an ownership flag. Every field except the flag comes from
 * the constructor as a string and is stored without parsing or checks. The flag always starts
 * false, so ownership has to be set with set_owned after purchases are checked.
 */
package hu.cylevik.gamename;

import java.io.Serializable;

public class GNProduct implements Serializable {

    /**
     * Fixed at 1, so serialized instances are still read after fields change; a renamed or removed
     * field then comes back with its default value or is dropped.
     */
    private static final long serialVersionUID = 1L;

    private String  _productID;
    private String  _price;
    private String  _type;
    /**
     * Held as text and never converted to a number in this class.
     */
    private String  _price_amount_micros;
    private String  _price_currency_code;
    private String  _title;
    private String  _description;
    private boolean _owned;



    public GNProduct(  String productID,
            String price,
            String type,
            String price_amount_micros,
            String price_currency_code,
            String title,
            String description)
    {
        _owned = false;

        _productID = productID;
        _price = price;
        _type = type;
        _price_amount_micros = price_amount_micros;
        _price_currency_code = price_currency_code;
        _title = title;
        _description = description;
    }

    public String get_productID() {
        return _productID;
    }

    public void set_productID(String productID) {
        this._productID = productID;
    }

    public String get_price() {
        return _price;
    }

    public void set_price(String price) {
        this._price = price;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String type) {
        this._type = type;
    }

    public String get_price_amount_micros() {
        return _price_amount_micros;
    }

    public void set_price_amount_micros(String price_amount_micros) {
        this._price_amount_micros = price_amount_micros;
    }

    public String get_price_currency_code() {
        return _price_currency_code;
    }

    public void set_price_currency_code(String price_currency_code) {
        this._price_currency_code = price_currency_code;
    }

    public String get_title() {
        return _title;
    }

    public void set_title(String title) {
        this._title = title;
    }

    public String get_description() {
        return _description;
    }

    public void set_description(String description) {
        this._description = description;
    }

    public boolean is_owned() {
        return _owned;
    }

    public void set_owned(boolean owned) {
        this._owned = owned;
    }



}
