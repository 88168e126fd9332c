package com.lanvanex.mobiltvyayini.Entities;

/**
 * One row of the settings table: a name and its value, both kept as text.
 */
public class Setting {
    public int Id;
    public String Name;
    public String Value;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setValue(String value) {
        Value = value;
    }
}
