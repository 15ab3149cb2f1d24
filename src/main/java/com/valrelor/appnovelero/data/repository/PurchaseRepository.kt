/*
 * Declares PurchaseRepository, an empty class with no members.
 */
package com.valrelor.appnovelero.data.repository

class PurchaseRepository
