package ads

typealias AdStats = model.AdStats
