package com.huawei.hms.iap.entity;

/**
 * Stand-in for Huawei in-app purchase's consume result.
 */
public class ConsumeOwnedPurchaseResult {
}
