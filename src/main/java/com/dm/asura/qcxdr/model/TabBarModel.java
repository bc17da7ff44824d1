/*
 * Describes one tab bar entry both as a row of the TabBarModel SQLite table, through xUtils
 * annotations, and as a Gson-decoded JSON object. Field names serve as the JSON keys and match the
 * column names, so renaming a field changes the JSON mapping. The accessors only read and write
 * the public fields.
 */
package com.dm.asura.qcxdr.model;

import com.google.gson.Gson;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="TabBarModel")
public class TabBarModel {
    /**
     * Index constants for the four tabs, numbered 0 to 3; nothing in this class reads them.
     */
    public static int INDEX_HOME=0;
    public static int INDEX_ANSWERS=1;
    public static int INDEX_CAR=2;
    public static int INDEX_MY=3;

    /**
     * isId marks pid as the table's id column, so it identifies a row for xUtils lookups and
     * updates.
     */
    @Column(name = "pid", isId = true)
    public String pid;

    @Column(name = "name")
    public String name;

    @Column(name = "def_iconurl")
    public String def_iconurl;

    @Column(name = "cli_iconurl")
    public String cli_iconurl;

    @Column(name = "cTime")
    public String cTime;

    @Column(name = "pos")
    public int pos;

    @Column(name = "sType")
    public int sType;

    @Column(name = "state")
    public int state;

    @Column(name = "module_code")
    public String module_code;

    public TabBarModel()
    {

    }
    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDef_iconurl() {
        return def_iconurl;
    }

    public void setDef_iconurl(String def_iconurl) {
        this.def_iconurl = def_iconurl;
    }

    public String getCli_iconurl() {
        return cli_iconurl;
    }

    public void setCli_iconurl(String cli_iconurl) {
        this.cli_iconurl = cli_iconurl;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getsType() {
        return sType;
    }

    public void setsType(int sType) {
        this.sType = sType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getModule_code() {
        return module_code;
    }

    public void setModule_code(String module_code) {
        this.module_code = module_code;
    }

    /**
     * Builds a model from a JSON string with a fresh Gson; keys missing from the JSON leave
     * Strings null and ints 0.
     */
    public  static TabBarModel fromJson(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data,TabBarModel.class);
    }

}
