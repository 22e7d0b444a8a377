package com.huawei.hms.iap.entity;

/**
 * Stand-in for Huawei in-app purchase's answer that payment is possible.
 */
public class IsEnvReadyResult {
}
