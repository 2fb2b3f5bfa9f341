package com.m.madmin.core.impl;

import com.m.madmin.internal.core.DefaultDbInformationRetriever;

/**
 * The implementation for information retriever.
 *
 */
public class DbInformationRetriever extends DefaultDbInformationRetriever {

}
