package app.card.bundle;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.model.VipService;

/**
 * TypeToken for ArrayList<VipService>, used for Gson deserialization
 */
public final class VipServiceListType extends TypeToken<ArrayList<VipService>> {}
