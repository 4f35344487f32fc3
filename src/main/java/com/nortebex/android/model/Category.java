/*
 * Parcelable node of a category tree, so a whole tree with its products can be passed between
 * screens in one object. writeToParcel and the Parcel constructor must handle the fields in the
 * same order: id, name, cnName, sub-categories, products. Sub-categories are read back through
 * this class's own CREATOR, so nesting of any depth survives the round trip.
 */
package com.nortebex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A product category; id "-1" stands for the whole parent category. The getters of sub-categories
 * and products never return null.
 */
public class Category implements Parcelable {
    private String id;
    private String name;
    private String cnName;
    private ArrayList<Category> subCategories;
    private ArrayList<Product> products;

    public Category() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public List<Category> getSubCategories() {
        // When the field is null, each call returns a new empty list that is not stored, so items
        // added to it are lost.
        return subCategories == null ? new ArrayList<Category>() : subCategories;
    }

    public ArrayList<Product> getProducts() {
        return products == null ? new ArrayList<Product>() : products;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in this exact order, so a new field must go into
        // both places at the same position.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.cnName);
        // writeTypedList accepts null and createTypedArrayList reads that back as null, so an
        // absent list stays null after parcelling.
        dest.writeTypedList(this.subCategories);
        dest.writeTypedList(this.products);
    }

    protected Category(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.cnName = in.readString();
        this.subCategories = in.createTypedArrayList(Category.CREATOR);
        this.products = in.createTypedArrayList(Product.CREATOR);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
