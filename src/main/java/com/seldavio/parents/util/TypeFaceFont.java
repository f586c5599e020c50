/*
 * Holds a process-wide set of Typeface references in public static fields, one per family and
 * weight, each paired with a static getter and setter. Every field starts as null and nothing in
 * this class assigns them, so a value exists only after some caller invokes a setter or writes the
 * public field directly. Because the fields are static, a typeface stored once is shared by every
 * reader in the process. Although the class extends Application, it adds no lifecycle overrides
 * and serves only as storage.
 */
package com.seldavio.parents.util;

import android.app.Application;
import android.graphics.Typeface;

/**
 * Subclasses Application but defines no instance state or overrides; every member is static, so it
 * is reachable without an instance.
 */
public class TypeFaceFont extends Application {

    /**
     * Open Sans weights; the fields are public, so a setter call and a direct write change the
     * same shared slot.
     */
    public static Typeface openSansLight;

    public static Typeface openSansRegular;

    public static Typeface openSansBold;

    public static Typeface openSansSemiBold;

    /**
     * Roboto weights from thin to black, each null until something stores a value.
     */
    public static Typeface robotoThin;

    public static Typeface robotoLight;

    public static Typeface robotoRegular;

    public static Typeface robotoMedium;

    public static Typeface robotoBold;

    public static Typeface robotoBlack;

    /**
     * Condensed Roboto variants, kept in slots separate from the regular Roboto fields above.
     */
    public static Typeface robotoCondensedRegular;

    public static Typeface robotoCondensedLight;

    public static Typeface robotoCondensedBold;

    /**
     * Weights of the san family, ranging from thin to heavy.
     */
    public static Typeface sanLight;

    public static Typeface sanThin;

    public static Typeface sanRegular;

    public static Typeface sanMedium;

    public static Typeface sanBlack;

    public static Typeface sanSemiBold;

    public static Typeface sanHeavy;

    /**
     * Returns the stored reference as is, which is null when nothing has set it, so callers
     * applying it to a view must expect that case.
     */
    public static Typeface getRobotoCondensedBold() {
        return robotoCondensedBold;
    }

    /**
     * Overwrites the shared slot, so a later call replaces the earlier typeface for every reader;
     * passing null clears it.
     */
    public static void setRobotoCondensedBold(Typeface robotoCondensedBold) {
        TypeFaceFont.robotoCondensedBold = robotoCondensedBold;
    }

    public static Typeface getRobotoCondensedLight() {
        return robotoCondensedLight;
    }

    public static void setRobotoCondensedLight(Typeface robotoCondensedLight) {
        TypeFaceFont.robotoCondensedLight = robotoCondensedLight;
    }

    public static Typeface getRobotoCondensedRegular() {
        return robotoCondensedRegular;
    }

    public static void setRobotoCondensedRegular(Typeface robotoCondensedRegular) {
        TypeFaceFont.robotoCondensedRegular = robotoCondensedRegular;
    }

    public static Typeface getRobotoBold() {
        return robotoBold;
    }

    public static void setRobotoBold(Typeface robotoBold) {
        TypeFaceFont.robotoBold = robotoBold;
    }

    public static Typeface getRobotoBlack() {
        return robotoBlack;
    }

    public static void setRobotoBlack(Typeface robotoBlack) {
        TypeFaceFont.robotoBlack = robotoBlack;
    }

    public static Typeface getRobotoLight() {
        return robotoLight;
    }

    public static void setRobotoLight(Typeface robotoLight) {
        TypeFaceFont.robotoLight = robotoLight;
    }

    public static Typeface getRobotoMedium() {
        return robotoMedium;
    }

    public static void setRobotoMedium(Typeface robotoMedium) {
        TypeFaceFont.robotoMedium = robotoMedium;
    }

    public static Typeface getRobotoRegular() {
        return robotoRegular;
    }

    public static void setRobotoRegular(Typeface robotoRegular) {
        TypeFaceFont.robotoRegular = robotoRegular;
    }

    public static Typeface getRobotoThin() {
        return robotoThin;
    }

    public static void setRobotoThin(Typeface robotoThin) {
        TypeFaceFont.robotoThin = robotoThin;
    }

    /**
     * Open Sans accessors follow the same pattern: each getter reads its field and each setter
     * replaces it with no checks.
     */
    public static Typeface getOpenSansBold() {
        return openSansBold;
    }

    public static void setOpenSansBold(Typeface openSansBold) {
        TypeFaceFont.openSansBold = openSansBold;
    }

    public static Typeface getOpenSansLight() {
        return openSansLight;
    }

    public static void setOpenSansLight(Typeface openSansLight) {
        TypeFaceFont.openSansLight = openSansLight;
    }

    public static Typeface getOpenSansRegular() {
        return openSansRegular;
    }

    public static void setOpenSansRegular(Typeface openSansRegular) {
        TypeFaceFont.openSansRegular = openSansRegular;
    }

    public static Typeface getOpenSansSemiBold() {
        return openSansSemiBold;
    }

    public static void setOpenSansSemiBold(Typeface openSansSemiBold) {
        TypeFaceFont.openSansSemiBold = openSansSemiBold;
    }

    /**
     * Accessors for the san family begin here and keep the same read-or-overwrite behaviour as the
     * groups above.
     */
    public static Typeface getSanBlack() {
        return sanBlack;

    }

    public static void setSanBlack(Typeface sanBlack) {
        TypeFaceFont.sanBlack = sanBlack;
    }

    public static Typeface getSanLight() {
        return sanLight;
    }

    public static void setSanLight(Typeface sanLight) {
        TypeFaceFont.sanLight = sanLight;
    }

    public static Typeface getSanThin() {
        return sanThin;
    }

    public static void setSanThin(Typeface sanThin) {
        TypeFaceFont.sanThin = sanThin;
    }

    public static Typeface getSanRegular() {
        return sanRegular;
    }

    public static void setSanRegular(Typeface sanRegular) {
        TypeFaceFont.sanRegular = sanRegular;
    }

    public static Typeface getSanMedium() {
        return sanMedium;
    }

    public static void setSanMedium(Typeface sanMedium) {
        TypeFaceFont.sanMedium = sanMedium;
    }

    public static Typeface getSanSemiBold() {
        return sanSemiBold;
    }

    public static void setSanSemiBold(Typeface sanSemiBold) {
        TypeFaceFont.sanSemiBold = sanSemiBold;
    }

    public static Typeface getSanHeavy() {
        return sanHeavy;
    }

    /**
     * Last setter; like the others it performs no validation, so any Typeface, including null, is
     * accepted.
     */
    public static void setSanHeavy(Typeface sanHeavy) {
        TypeFaceFont.sanHeavy = sanHeavy;
    }


}
