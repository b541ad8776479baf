/*
 * Holds one registration's answers as strings plus a birth date, with a plain getter and setter
 * for each field. Nothing here validates, trims or converts values, and every field stays null
 * until some step sets it. IsiDataFragment fills the name, email, phone, password and organisation
 * fields through the setters.
 */
package com.drasazo.android.RegisterFragment.Models;

import java.util.Date;

/**
 * What the register steps collect before RegisterActivity sends it.
 */
public class UserData {

    String nama;
    String noKTP;
    /**
     * The request interfaces take tanggal_lahir only as a String, so this Date has to be turned
     * into text before it is sent.
     */
    Date date;
    String email;
    String gender;
    String alamat;
    String kecamatan;
    String kota;
    String provinsi;
    String nohp;
    /**
     * Photo data is held as a String because the register and update requests carry foto_diri and
     * foto_ktp only as string form fields.
     */
    String encodeImageDiriFile;
    String encodeImageKtpFile;
    /**
     * Kept in memory as the text the user typed until the request is built.
     */
    String password;
    String organisasi;

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getNoKTP() {
        return noKTP;
    }

    public void setNoKTP(String noKTP) {
        this.noKTP = noKTP;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Stores the given Date object itself, not a copy, so later changes made to that object
     * through another reference show up here too.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getKecamatan() {
        return kecamatan;
    }

    public void setKecamatan(String kecamatan) {
        this.kecamatan = kecamatan;
    }

    public String getKota() {
        return kota;
    }

    public void setKota(String kota) {
        this.kota = kota;
    }

    public String getProvinsi() {
        return provinsi;
    }

    public void setProvinsi(String provinsi) {
        this.provinsi = provinsi;
    }

    public String getNohp() {
        return nohp;
    }

    public void setNohp(String nohp) {
        this.nohp = nohp;
    }

    public String getEncodeImageDiriFile() {
        return encodeImageDiriFile;
    }

    public void setEncodeImageDiriFile(String encodeImageDiriFile) {
        this.encodeImageDiriFile = encodeImageDiriFile;
    }

    public String getEncodeImageKtpFile() {
        return encodeImageKtpFile;
    }

    public void setEncodeImageKtpFile(String encodeImageKtpFile) {
        this.encodeImageKtpFile = encodeImageKtpFile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOrganisasi() {
        return organisasi;
    }

    public void setOrganisasi(String organisasi) {
        this.organisasi = organisasi;
    }
}
