package ads

typealias AdInfo2 = model.AdInfo2
