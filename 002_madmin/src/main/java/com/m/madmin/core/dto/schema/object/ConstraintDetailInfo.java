package com.m.madmin.core.dto.schema.object;

import com.m.madmin.core.dto.ParameterInfo;

/**
 * One detail of a constraint: its name and value.
 */
public class ConstraintDetailInfo extends ParameterInfo {
}
