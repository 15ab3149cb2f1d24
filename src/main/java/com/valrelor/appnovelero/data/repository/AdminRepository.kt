/*
 * Declares a class with no members, constructor parameters or behavior.
 */
package com.valrelor.appnovelero.data.repository

class AdminRepository
