/*
 * Computes a byte code for the subtype of a chart document from its axis sets, series and first
 * series group, with no state kept between calls. resolveChartType first checks for two or more
 * axis sets or several series, which give a combination code or 99, and otherwise switches on the
 * type code of the first series group of axis set 0. Within each case the loaded flag, the
 * vary-colors setting and fields of the group's trendline series (bar shape, line, area and marker
 * formats, series formatting) narrow the code. resolveOverlayType is shared by the combination
 * path and type code 2 and yields 48 to 51, or 99 when nothing matches. Unknown type codes give
 * 100.
 */
package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.Series;
import com.tf.cvchart.doc.rec.charttype.BarChartType;
import com.tf.cvchart.doc.rec.charttype.ColumnChartType;
import com.tf.cvchart.doc.rec.charttype.LineChartType;

/**
 * ChartTypeResolver. resolves the sub type of a chart document.<br>
 * <br>
 * 
 */
public final class ChartTypeResolver {

    /**
     * Returns a code in the byte range; every literal returned fits in a byte, so the casts below
     * keep the value unchanged.
     */
    public static final byte resolveChartType(ChartDocument document) {
        // Defaults: _result 5 is used only by case 1 and _stacked_type 100 comes back when no
        // stacking branch matches.
        int _result = 5;
        int _stacked_type = 100;
        byte _sub_type = 0;
        // With two or more axis sets the result is a combination type, or 99 when it cannot be
        // resolved.
        if (document.chartOptions.axisSetCount >= 2) {
            // Group 0 must be non-null when two or more axis sets are reported, since its header
            // is read directly; only group 1 is null-checked.
            AxisSet _seriesGroup_1st = document.getGroup(0);
            AxisSet _seriesGroup_2nd = document.getGroup(1);
            // A first axis set whose axis index is not 0 cannot be resolved, so the result is 99
            // without looking at the second set.
            if (_seriesGroup_1st.header.axisIndex == 0) {
                if (_seriesGroup_2nd != null) {
                    // Only the first series group of the second axis set decides the overlay type.
                    _sub_type = resolveOverlayType(document, _seriesGroup_2nd.getSeriesGroup(0), true);
                } else {
                    // Empty Combination Chart
                    _sub_type = 99;
                }
            } else {
                _sub_type = 99;
            }
        } else if (document.series.size() > 1) {
            // A single axis set with more than one series is also treated as unresolvable, before
            // any type code is read.
            _sub_type = 99;
        } else {

            // Assumes axis set 0 and its first series group exist.
            ChartSeriesGroup _chart_series_group = document.getGroup(0).getSeriesGroup(0);

            byte _type_code = _chart_series_group.typeCode;
            // The loaded flag splits most cases into two families of codes, e.g. 19 versus the
            // overlay and 16 path for type code 2.
            boolean use_seriesdata_field = _chart_series_group.loaded;
            // The presence of axis 2 picks the alternate code, e.g. 6 instead of 3, or 58 instead
            // of 52.
            boolean usesSecondaryAxis = document.getGroup(0).getAxis((byte) 2) != null;

            // Most cases return directly; a case that breaks falls through to the final assignment
            // of 100.
            switch (_type_code) {
            case 0: {
                if (use_seriesdata_field) {
                    if (_chart_series_group.isVaryColors()) {
                        if (_chart_series_group.trendline == null) {
                            // Under vary-colors with no trendline series the code is 10, the same
                            // as taper 0 with riser 0.
                            return 10;
                        }
                        // Assumes stacking is non-null when a trendline exists; the
                        // non-vary-colors path checks this and this one does not.
                        byte type = _chart_series_group.trendline.barShape.taper;
                        boolean is3D = _chart_series_group.trendline.barShape.riser != 0;
                        // Taper and riser together pick the code, e.g. taper 2 with riser 3 is 3D,
                        // matches the fourth test and returns 62.
                        if (type == 0 && !is3D) {
                            return 10;
                        }
                        if (type == 0 && is3D) {
                            return 55;
                        }
                        if ((type == 1 || type == 2) && !is3D) {
                            return 69;
                        }
                        if ((type == 1 || type == 2) && is3D) {
                            return 62;
                        }
                        // A stacking kind outside 0 to 2 leaves the switch and resolves to 100.
                        break;
                    }
                    // Without vary-colors the trendline series is null-checked, and only a nonzero
                    // taper or riser leads to the stacked table; taper 0 with riser 0 goes on to 6
                    // or 3.
                    Series series = _chart_series_group.trendline;
                    if (series != null && series.barShape != null
                            && (series.barShape.taper != 0 || series.barShape.riser != 0)) {
                        byte type = _chart_series_group.trendline.barShape.taper;
                        boolean is3D = _chart_series_group.trendline.barShape.riser != 0;
                        if (type == 0 && is3D) {
                            // For example, taper 0, riser 1 and an axis 2 present give 58; without
                            // axis 2 the result is 52.
                            _stacked_type = usesSecondaryAxis ? 58 : 52;
                        } else if (type == 1 && !is3D) {
                            _stacked_type = usesSecondaryAxis ? 72 : 66;
                        } else if (type == 1 && is3D) {
                            _stacked_type = usesSecondaryAxis ? 65 : 59;
                        }
                        // A kind 2 or a 2D kind 1 leaves _stacked_type at 100 here.
                        return (byte) _stacked_type;
                    }
                    // A plain series group with the loaded flag gives 6 when axis 2 exists,
                    // otherwise 3.
                    if (usesSecondaryAxis) {
                        return 6;
                    }
                    return 3;
                }
                // When not loaded, the result is 7 with vary-colors and otherwise the initial
                // _sub_type of 0.
                if (_chart_series_group.isVaryColors()) {
                    _sub_type = 7;
                }
                return _sub_type;
            }

            case 1: {
                boolean is3D = false;
                // is3D comes from the marker and pie checks on the group, not from the stacking
                // flag.
                if (_chart_series_group.supportsMarkers() && _chart_series_group.isPieType()) {
                    is3D = true;
                }

                boolean default_color = _chart_series_group.isVaryColors();

                // The loaded path uses the trendline series if present; the other path uses only
                // is3D and vary-colors.
                if (use_seriesdata_field) {
                    if (_chart_series_group.trendline == null) {
                        if (is3D) {
                            if (default_color) {
                                // 3D without vary-colors leaves _result at its default of 5.
                                _result = 12;
                            }
                        } else {
                            // With no trendline series, 2D groups give 11 with vary-colors and 4
                            // without.
                            _result = default_color ? 11 : 4;
                        }
                    } else {

                        // The trendline is non-null here, and its barShape is read directly, so a
                        // series without a bar shape must not reach this line.
                        byte _stacked_kind = _chart_series_group.trendline.barShape.taper;
                        boolean is_stacked3D = _chart_series_group.trendline.barShape.riser != 0;
                        if (is3D) {
                            if (default_color) {
                                // Four tables are keyed by is3D and vary-colors, and in each one
                                // taper and riser pick one of four codes, e.g. 2D, vary-colors,
                                // taper 2, riser 0 gives 70; a taper above 2 leaves 100.
                                if (_stacked_kind == 0 && !is_stacked3D) {
                                    _stacked_type = 12;
                                } else if (_stacked_kind == 0 && is_stacked3D) {
                                    _stacked_type = 57;
                                } else if ((_stacked_kind == 1 || _stacked_kind == 2) && !is_stacked3D) {
                                    _stacked_type = 71;
                                } else if ((_stacked_kind == 1 || _stacked_kind == 2) && is_stacked3D) {
                                    _stacked_type = 64;
                                }
                            } else {
                                if (_stacked_kind == 0 && !is_stacked3D) {
                                    _stacked_type = 5;
                                } else if (_stacked_kind == 0 && is_stacked3D) {
                                    _stacked_type = 54;
                                } else if ((_stacked_kind == 1 || _stacked_kind == 2) && !is_stacked3D) {
                                    _stacked_type = 68;
                                } else if ((_stacked_kind == 1 || _stacked_kind == 2) && is_stacked3D) {
                                    _stacked_type = 61;
                                }
                            }
                        } else {
                            if (default_color) {
                                if (_stacked_kind == 0 && !is_stacked3D) {
                                    _stacked_type = 11;
                                } else if (_stacked_kind == 0 && is_stacked3D) {
                                    _stacked_type = 56;
                                } else if ((_stacked_kind == 1 || _stacked_kind == 2) && !is_stacked3D) {
                                    _stacked_type = 70;
                                } else if ((_stacked_kind == 1 || _stacked_kind == 2) && is_stacked3D) {
                                    _stacked_type = 63;
                                }
                            } else {
                                if (_stacked_kind == 0 && !is_stacked3D) {
                                    _stacked_type = 4;
                                } else if (_stacked_kind == 0 && is_stacked3D) {
                                    _stacked_type = 53;
                                } else if ((_stacked_kind == 1 || _stacked_kind == 2) && !is_stacked3D) {
                                    _stacked_type = 67;
                                } else if ((_stacked_kind == 1 || _stacked_kind == 2) && is_stacked3D) {
                                    _stacked_type = 60;
                                }
                            }
                        }
                        // The stacked table result replaces the default 5, so an unmatched taper
                        // yields 100 rather than 5.
                        _result = _stacked_type;
                    }
                } else {
                    // Without seriesdata the code is picked from the 3D and vary-colors pair: 9/2
                    // when 3D, 8/1 otherwise.
                    _result = is3D ? (default_color ? 9 : 2) : (default_color ? 8 : 1);
                }
                return (byte) _result;
            }

            case 2:
                if (use_seriesdata_field) {
                    // Loaded groups of type code 2 give 19 whatever their trendline series holds.
                    return 19;
                }
                if (_chart_series_group.trendline != null && _chart_series_group.trendline.lineFormat != null) {
                    // The overlay check runs with a_first false, so only primary counts 3 and 4
                    // can match, giving 48 or 49.
                    _sub_type = resolveOverlayType(document, _chart_series_group, false);
                    // An overlay that resolves to 99 is mapped to 13 for this single chart.
                    if (_sub_type == 99) {
                        _sub_type = 13;
                    }
                    return _sub_type;
                }
                // Type code 2 with no trendline line format gives 16.
                return 16;

            case 3: {
                // The cast assumes type code 3 always carries a BarChartType.
                BarChartType bar_type = (BarChartType) _chart_series_group.chartType;
                // A line format on the trendline series selects 14 or 15; otherwise 17 or 18;
                // stacking picks the higher code of each pair.
                if (_chart_series_group.trendline != null && _chart_series_group.trendline.lineFormat != null) {
                    if (bar_type.isStacked()) {
                        return 15;
                    }
                    return 14;
                }
                if (bar_type.isStacked()) {
                    return 18;
                }
                return 17;
            }

            case 4:
                if (use_seriesdata_field) {
                    // A nonzero marker type counts as having markers; loaded groups give 24 or 21,
                    // others 23 or 20.
                    if (_chart_series_group.trendline != null && _chart_series_group.trendline.markerFormat != null
                            && _chart_series_group.trendline.markerFormat.markerType != 0) {
                        return 24;
                    }
                    return 21;
                }
                if (_chart_series_group.trendline != null && _chart_series_group.trendline.markerFormat != null
                        && _chart_series_group.trendline.markerFormat.markerType != 0) {
                    return 23;
                }
                return 20;

            case 5: {
                Series series = _chart_series_group.trendline;
                // A trendline line format with pattern 0 selects the 28 and 30 family; any other
                // series state uses the 26, 27 and 29 family.
                if (series != null && series.lineFormat != null && series.lineFormat.pattern == 0) {
                    _sub_type = 30;
                    // The repeated null checks on series are redundant inside this branch; pattern
                    // 5 with flag 1 still gives 28.
                    if (series != null && series.areaFormat != null && series.areaFormat.pattern == 5) {
                        if (series != null && series.seriesFormatting != null && series.seriesFormatting.isSmoothed()) {
                            _sub_type = 28;
                        }
                        // With area pattern 5 the result is 28 when smoothed and otherwise 30, the
                        // same as the checks below would give.
                        return _sub_type;
                    }
                    if (series != null && series.seriesFormatting != null && series.seriesFormatting.isSmoothed()) {
                        return 28;
                    }
                    return 30;
                }
                _sub_type = 29;
                // Pattern 5 always gives 26 here, since the inner check repeats the outer one.
                if (series != null && series.areaFormat != null && series.areaFormat.pattern == 5) {
                    if (series.areaFormat != null && series.areaFormat.pattern == 5) {
                        _sub_type = 26;
                    }
                    return _sub_type;
                }
                // Without area pattern 5, a smoothed series gives 27 and any other gives 29.
                if (series != null && series.seriesFormatting != null && series.seriesFormatting.isSmoothed()) {
                    return 27;
                }
                return 29;
            }

            case 6:
                // Type code 6 only distinguishes loaded, 34, from not loaded, 31.
                if (use_seriesdata_field) {
                    return 34;
                }
                return 31;

            case 7: {
                // The cast assumes type code 7 always carries a ColumnChartType.
                ColumnChartType column_type = (ColumnChartType) _chart_series_group.chartType;
                // Loaded column groups give 35 or 36, others 32 or 33; stacking selects the higher
                // code of each pair.
                if (use_seriesdata_field) {
                    if (column_type.isStacked()) {
                        return 36;
                    }
                    return 35;
                }
                if (column_type.isStacked()) {
                    return 33;
                }
                return 32;
            }

            case 8:
                // Any marker format on the trendline series, whatever its marker type, gives 38.
                if (_chart_series_group.trendline != null && _chart_series_group.trendline.markerFormat != null) {
                    return 38;
                }
                return 37;

            case 9:
                // Here a line format gives the lower code 39, and its absence gives 40.
                if (_chart_series_group.trendline != null && _chart_series_group.trendline.lineFormat != null) {
                    return 39;
                }
                return 40;

            case 10: {
                // dataBinding must be non-null for type code 10, since its three fields are read
                // directly.
                short x = _chart_series_group.dataBinding.x;
                short y = _chart_series_group.dataBinding.y;
                short z = _chart_series_group.dataBinding.z;
                // Vary-by-point groups give 42 or 44, others 43 or 45.
                if (_chart_series_group.isVaryByPoint()) {
                    // Rotation x 0, y 90, z 0 selects the alternate code of each pair.
                    if (x == 0 && y == 90 && z == 0) {
                        return 44;
                    }
                    return 42;
                }
                if (x == 0 && y == 90 && z == 0) {
                    return 45;
                }
                return 43;
            }

            case 11:
                // The bubble case gives 47 only when the series formatting reports 3D bubbles,
                // otherwise 46.
                if (_chart_series_group.trendline != null && _chart_series_group.trendline.seriesFormatting != null
                        && _chart_series_group.trendline.seriesFormatting.isBubbles3D()) {
                    return 47;
                }
                return 46;

            case 14:
                return 41;

            case 15:
                if (use_seriesdata_field) {
                    // Loaded groups give 21 for type code 15 regardless of the line subtype.
                    _stacked_type = 21;
                } else {
                    // A subtype other than 0 to 2 returns 100.
                    LineChartType chartType = (LineChartType) _chart_series_group.chartType;
                    // Not loaded, the chartType must be a LineChartType, and subtypes 0, 1 and 2
                    // map to 20, 22 and 25.
                    switch (chartType.subType) {
                    case 0:
                        _stacked_type = 20;
                        break;
                    case 1:
                        _stacked_type = 22;
                        break;
                    case 2:
                        _stacked_type = 25;
                        break;
                    default:
                        break;
                    }
                }
                return (byte) _stacked_type;

            case 17:
                // Type code 17 is reported as 99 and type code 18 as 100 without any further
                // check.
                return 99;

            case 18:
                return 100;

            default:
                break;
            }
            // Type codes without a case, 12, 13, 16 and anything above 18, resolve to 100.
            _sub_type = 100;
        }
        // Reached by the multi-axis and multi-series branches and by the default case; every other
        // single-chart case returns earlier.
        return _sub_type;
    }

    /**
     * resolve chart type from overlay.<br>
     * 
     * @param document
     *            MODEL DATA
     * @param _group
     *            series group
     * @param a_first
     *            is this value first axis of the overlay object.
     * @return resolved chart type.
     */
    private static byte resolveOverlayType(ChartDocument document, ChartSeriesGroup _group, boolean a_first) {

        // The default 99 stands for an unresolved combination.
        int combination_graph_type = 99;

        // Only a line group that is not smoothed and whose trendline series has an area format can
        // produce a combination code; any other group keeps 99.
        if (_group.isLineType() && !_group.isSmooth()) {

            Series series = _group.trendline;
            if (series != null && series.areaFormat != null) {
                // The primary count comes from the whole document, not from the group being
                // checked.
                int primary_count = document.getPrimaryCount();

                // a_first moves the primary counts checked up by one: 4/5 for the first axis, 3/4
                // otherwise.
                if (a_first) {
                    // For example, with a_first true and a primary count of 4, a group with a
                    // secondary line gives 50; with a count of 5 and a non-null x axis it gives
                    // 51.
                    if (primary_count == 4) {
                        if (_group.hasSecondaryLine()) {
                            combination_graph_type = 50;
                        }
                    } else if (primary_count == 5) {
                        if (_group.xAxis != null) {
                            combination_graph_type = 51;
                        }
                    }
                } else {
                    // The second-axis variant shifts by one: count 3 with a secondary line gives
                    // 48, count 4 with an x axis gives 49.
                    if (primary_count == 3) {
                        if (_group.hasSecondaryLine()) {
                            combination_graph_type = 48;
                        }
                    } else if (primary_count == 4) {
                        if (_group.xAxis != null) {
                            combination_graph_type = 49;
                        }
                    }
                }
            }
        }

        // Every value here is 48 to 51 or 99, so the byte cast keeps it unchanged.
        return (byte) combination_graph_type;
    }
}
