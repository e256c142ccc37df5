/*
 * Listener for monitoring events covering friends, calls, users, contacts, devices, reminders,
 * fences, location points, fake-call settings and voice. Every method is a default with an empty
 * body, so an implementer overrides only the events it needs and ignores the rest.
 */
package com.app.controller;

import com.app.model.protocol.bean.Contact;
import com.app.model.protocol.bean.DeviceInfo;
import com.app.model.protocol.bean.FakeCallConfigs;
import com.app.model.protocol.bean.Fence;
import com.app.model.protocol.bean.LocationPoint;
import com.app.model.protocol.bean.User;

import java.util.List;

public interface MonitorCallback {
    default void onCountChanged(int count) {
    }

    default void onLoginExpired() {
    }

    default void onFriendAdded() {
    }

    default void onFriendRemoved() {
    }

    default void onLocationRefresh() {
    }

    default void onCallConnected() {
    }

    default void onCallEnded() {
    }

    default void onStateReset() {
    }

    default void onLogout() {
    }

    default void onSyncRequired() {
    }

    default void onNetworkChanged() {
    }

    default void onUserChanged(User user) {
    }

    default void onUserSynced(User user) {
    }

    default void onAuthFailed() {
    }

    default void onContactChanged(Contact contact) {
    }

    default void onContactsChanged() {
    }

    default void onDeviceConnected() {
    }

    default void onDeviceStopped() {
    }

    default void onDeviceLive() {
    }

    default void onDeviceSettings() {
    }

    default void onRemindCancelled() {
    }

    default void onRemind() {
    }

    default void onFriendRequest() {
    }

    default void onSosAlarm() {
    }

    default void onDeviceOffline() {
    }

    default void onLocationPoint(LocationPoint point) {
    }

    default void onLocationPointSynced(LocationPoint point) {
    }

    /**
     * The only event that takes an int, a string and a point together.
     */
    default void onLocationPointResult(int phone, String ticket, LocationPoint point) {
    }

    /**
     * Carries a warn flag alongside the fence.
     */
    default void onFenceAlert(boolean is_warn, Fence fence) {
    }

    /**
     * Delivers the whole device list rather than a single device.
     */
    default void onDeviceListChanged(List<DeviceInfo> boomLocationList) {
    }

    default void onFenceChanged(Fence fence) {
    }

    default void onFakeCallConfigsChanged(FakeCallConfigs configs) {
    }

    /**
     * Time, voice and offset events carry their values as strings.
     */
    default void onTimeChanged(String now) {
    }

    default void onVoiceChanged(String voice) {
    }

    default void onVoiceReceived(String voice) {
    }

    default void onOffsetChanged(String offset) {
    }

    default void onFirstSync() {
    }

    default void onHeartbeat() {
    }

    default void onGuideShown() {
    }
}
