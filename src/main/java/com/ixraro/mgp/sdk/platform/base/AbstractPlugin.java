/*
 * Gives every TemplateInterface callback an empty body so a plugin subclass overrides only what it
 * needs. Although not declared abstract, it can be instantiated, and the result does nothing on
 * any call. onTerminate comes from AbstractBase and is empty too. The stored Application, config,
 * game info and Activity stay reachable through the inherited getters.
 */
package com.ixraro.mgp.sdk.platform.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.bean.Goods;

public class AbstractPlugin extends AbstractBase {

    /**
     * AbstractBase calls this after storing the Application, config and game info. An override can
     * therefore read them through the getters.
     */
    @Override
    protected void onAppCreate() {
    }

    /**
     * Called after the Activity is stored. Android passes a null savedInstanceState on a fresh
     * start, so an override must handle null.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
    }

    /**
     * Receives the Activity's result codes and data unchanged. An override should ignore request
     * codes it did not issue.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
    }

    /**
     * permissions and grantResults are parallel arrays from Android. Index i of one matches index
     * i of the other.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

    }

    @Override
    public void onNewIntent(final Intent intent) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
    }

    @Override
    public void onRestoreInstanceState(final Bundle bundle) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onConfigurationChanged(final Configuration config) {
    }

    @Override
    public void login() {
    }

    @Override
    public void autoLogin() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void switchUser() {
    }

    @Override
    public void exit() {
    }

    @Override
    public void enterServer() {
    }

    @Override
    public void gameEvent(final String eventMessage) {
    }

    @Override
    public void gameStarted() {
    }

    @Override
    public void roleCreate() {
    }

    @Override
    public void roleUpgrade() {
    }

    @Override
    public void replaceOrder() {
    }

    @Override
    public void tokenVerify(final boolean result) {
    }

    @Override
    public void otherVerify(final boolean result, final String userId, final String cyToken) {
    }

    @Override
    public void channelExtend(final String channelId,
                              final String json) {
    }

    @Override
    public void userCenter() {
    }

    @Override
    public void serviceCenter() {
    }

    @Override
    public void showBindingView() {
    }

    @Override
    public void isAuthention() {
    }

    @Override
    public void getProFile(int type) {
    }

    /**
     * Unlike the channel level, a plugin receives an order id together with the Goods.
     */
    @Override
    public void pay(final String orderId, final Goods goods) {
    }

    @Override
    public void fps(final int fps) {
    }


    /**
     * The share, invite and friend methods from here down are all empty, so a plugin that does not
     * override them ignores those calls silently.
     */
    @Override
    public void fbShareLink(String link, String linkImgUrl, String linkTitle,
                            String linkDescription) {

    }

    @Override
    public void fbCustomShareLink(String customJsonObject) {

    }

    @Override
    public void fbSharePhoto(Bitmap photoBmp, String photoCaption) {

    }

    @Override
    public void fbInvite(String message) {

    }

    @Override
    public void fbGetFriends(int index, int count) {

    }

    @Override
    public void ZaloShareFeed(String link, String message) {

    }

    @Override
    public void ZaloCustomShareFeed(
            String link, String imageUrl, String title, String message,
            String description) {

    }

    @Override
    public void ZaloSendMessageUI(String link) {

    }

    @Override
    public void ZaloSendMessage(String[] uids, String link, String msg) {

    }

    @Override
    public void ZaloInviteByUI() {
    }


    @Override
    public void ZaloInvite(String[] uids, String msg) {

    }

    /**
     * No range check is made on startIndex or friendCount here either.
     */
    @Override
    public void ZaloGetFriends(boolean isUsedApp, int startIndex, int friendCount) {

    }

}
