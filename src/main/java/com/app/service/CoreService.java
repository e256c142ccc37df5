package com.app.service;

/**
 * The app's service (AppConfig.service): AppService with its default logic, AppServiceMain.
 */
public class CoreService extends AppService {
}
